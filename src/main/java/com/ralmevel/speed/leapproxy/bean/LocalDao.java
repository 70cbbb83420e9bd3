package com.ralmevel.speed.leapproxy.bean;

/**
 * The geo-ip lookup of an address, as the my-IP screen shows it.
 */
public class LocalDao {
    private LocalInfoFromMain localInfoFromMain;

    public LocalInfoFromMain getLocalInfoFromMain() {
        return localInfoFromMain;
    }

    public void setLocalInfoFromMain(LocalInfoFromMain localInfoFromMain) {
        this.localInfoFromMain = localInfoFromMain;
    }

    /** The geo-ip answer for one address; field names are the wire keys. */
    public static class LocalInfoFromMain {
        public String ip;
        public String country_code;
        public String city;
        public String region;
        public String latitude;
        public String longitude;
    }
}
