/*
 * Reports READY only for a session that has a user id and is valid. Any other session throws an
 * endpoint error instead of returning a non-ready status.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ReaderStateVerifier(
    private val session: SessionRecord
) : CredentialSource {

    private val logger: Logger = LoggerFactory.getLogger(ReaderStateVerifier::class.java)!!

    override fun checkStatus(): CredentialSource.Status {
        if (session.userId == null || !session.isValid) {
            throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
        }
        return CredentialSource.Status.READY
    }
}
