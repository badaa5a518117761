package com.obnonia.proutils.vos;

/**
 * A yard site as listed by the server: its id and the name shown in the site spinner.
 */
public class Site {

    private final Integer id;
    private final String siteName;

    /**
     * Either value may be null; nothing here checks them.
     */
    public Site(Integer id, String siteName) {
        this.id = id;
        this.siteName = siteName;
    }

    public Integer getId() {
        return id;
    }

    public String getSiteName() {
        return siteName;
    }
}
