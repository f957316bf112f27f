package cc.mellelix.intervaltimer.api;

/**
 * Pairs an id and token with the user's config, which is nested under "config".
 */
public class UserSession {

    @d.c.a.e_2(name = "id")
    final public String id;

    @d.c.a.e_2(name = "token")
    final public String token;

    @d.c.a.e_2(name = "config")
    final public UserConfig config;

    public UserSession(String id, String token, UserConfig config) {
        this.id = id;
        this.token = token;
        this.config = config;
    }

}
