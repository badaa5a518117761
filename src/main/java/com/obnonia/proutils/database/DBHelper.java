/*
 * Declares site storage: clear all sites, insert one with a status, and read the active site id.
 */
package com.obnonia.proutils.database;

public interface DBHelper {

    Integer getSiteIdActive();

    void deleteAllSites();

    void insertSite(Integer siteId, String siteName, Boolean status);
}
