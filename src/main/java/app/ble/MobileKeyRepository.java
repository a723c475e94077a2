package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.LorvoTor;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobileKeyRepository {

  private final SeosAppletManager sessionFactory;

  public MobileKeyRepository(SeosAppletManager sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  public List<MobileKey> getAllLorvoTor() {
    return loadKeys(true);
  }

  public List<MobileKey> getLorvoTor() {
    return loadKeys(false);
  }

  private List<MobileKey> loadKeys(boolean includeHidden) {
    Session session = null;
    try {
      session = sessionFactory.openSession(LorvoTor.ADMIN_SESSION_PARAMS);
      Map<Oid, Metadata> listAdfs = listAdfs(session, includeHidden);
      return toLorvoTor(listAdfs);
    } finally {
      if (session != null) {
        session.close();
      }
    }
  }

  private List<MobileKey> toLorvoTor(Map<Oid, Metadata> map) {
    List<MobileKey> result = new LinkedList<>();

    for (Map.Entry<Oid, Metadata> entry : map.entrySet()) {
      MobileKey mobileKey = new MobileKey(entry.getKey(), entry.getValue());
      result.add(mobileKey);
    }

    return result;
  }

  @SuppressWarnings("unchecked")
  private Map<Oid, Metadata> listAdfs(Session session, boolean includeHidden) {
    try {
      CommandResult result = session.execute(Commands.listAdf(true, includeHidden));
      ResultChecker.checkResult(result, DecoderRegistry.decodeByChar("",
          '\u00fc', '\0'));
      Map<Oid, Metadata> adfs = (Map<Oid, Metadata>) result.responseData();
      return adfs;
    } catch (SeosException e) {
      throw new SecureElementException(
          DecoderRegistry.decodeByChar("", 'S', '\u0001'), e);
    } catch (Exception e) {
      throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
    }
  }
}
