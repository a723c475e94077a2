/*
 * Value key made of host, token and type. equals and hashCode read the same three fields and treat
 * null the same way, so equal keys always hash alike.
 */
package app.ble;

public class SessionKey {
    private final String host;
    private final String token;
    private final Codec.HttpMethod type;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so an instance of a subclass never equals a SessionKey.
        if (obj == null || SessionKey.class != obj.getClass()) {
            return false;
        }
        SessionKey sessionKey = (SessionKey) obj;
        String str = this.host;
        if (str != null) {
            if (!str.equals(sessionKey.host)) {
                return false;
            }
        } else if (sessionKey.host != null) {
            return false;
        }
        // Type is compared by reference, not through equals.
        if (this.type != sessionKey.type) {
            return false;
        }
        String str2 = this.token;
        String str3 = sessionKey.token;
        if (str2 != null) {
            return str2.equals(str3);
        }
        if (str3 == null) {
            return true;
        }
        return false;
    }

    /**
     * Combines host, token and type in that order with multiplier 31, and a null field adds 0;
     * e.g. null host and token with a type hash of 7 give (0*31+0)*31+7 = 7.
     */
    @Override
    public int hashCode() {
        String str = this.host;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.token;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        Codec.HttpMethod type2 = this.type;
        if (type2 != null) {
            i = type2.hashCode();
        }
        return hashCode2 + i;
    }

    public SessionKey(String host, String token, Codec.HttpMethod type) {
        this.host = host;
        this.token = token;
        this.type = type;
    }

    public Codec.HttpMethod getType() {
        return this.type;
    }

    public String getHost() {
        return this.host;
    }

    public String getToken() {
        return this.token;
    }
}
