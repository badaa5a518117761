/*
 * Holds three strings, cred_u, cred_p and cred_s, which are set once by the constructor and
 * exposed only through getters.
 */
package com.obnonia.barcodescannerpro.vos;

public class Credentials {

    /**
     * The fields are final and the class has no setters, so a Credentials value never changes
     * after it is built.
     */
    private final String cred_u;
    private final String cred_p;
    private final String cred_s;

    public Credentials(final String cred_u, final String cred_p, final String cred_s) {
        this.cred_u = cred_u;
        this.cred_p = cred_p;
        this.cred_s = cred_s;
    }

    public String getCred_u() {
        return cred_u;
    }

    public String getCred_p() {
        return cred_p;
    }

    public String getCred_s() {
        return cred_s;
    }

    @Override
    public String toString() {
        return "Credentials{" + "cred_u='" + cred_u + '\'' + ", cred_p='" + cred_p + '\'' + ", cred_s=" + cred_s + '}';
    }
}
