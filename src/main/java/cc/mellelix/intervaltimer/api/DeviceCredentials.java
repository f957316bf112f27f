package cc.mellelix.intervaltimer.api;

/**
 * Three strings serialized as device, provider and token. None of them is checked for null.
 */
public class DeviceCredentials {

    @d.c.a.e_2(name = "device")
    final public String device;

    @d.c.a.e_2(name = "provider")
    final public String provider;

    @d.c.a.e_2(name = "token")
    final public String token;

    public DeviceCredentials(String device, String provider, String token) {
        this.device = device;
        this.provider = provider;
        this.token = token;
    }

}
