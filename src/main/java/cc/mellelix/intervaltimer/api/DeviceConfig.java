package cc.mellelix.intervaltimer.api;

public class DeviceConfig {

    @d.c.a.e_2(name = "adbuster")
    final public boolean adbuster;

    public DeviceConfig(boolean adbuster) {
        this.adbuster = adbuster;
    }

    /**
     * Shows the single adbuster field.
     */
    @Override
    public String toString() {
        return "DeviceConfig{" +
               "adbuster=" + adbuster +
               '}';
    }

}
