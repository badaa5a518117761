/*
 * Holds a lock's id and its expiry time as a java.sql.Timestamp, with a getter and setter for each
 * and a toString that prints both.
 */
package com.obnonia.barcodescannerpro.vos;

import java.sql.Timestamp;

public class LockDTO {
    /**
     * These fields are package-private, so classes in this package can reach them directly without
     * the accessors.
     */
    Long lockId;
    Timestamp expiryTimeStamp;

    public LockDTO(Long lockId, Timestamp expiryTimeStamp) {
        this.lockId = lockId;
        this.expiryTimeStamp = expiryTimeStamp;
    }

    public Long getLockId() {
        return lockId;
    }

    public void setLockId(Long lockId) {
        this.lockId = lockId;
    }

    public Timestamp getExpiryTimeStamp() {
        return expiryTimeStamp;
    }

    public void setExpiryTimeStamp(Timestamp expiryTimeStamp) {
        this.expiryTimeStamp = expiryTimeStamp;
    }

    @Override
    public String toString() {
        return "LockDTO{" +
                "lockId=" + lockId +
                ", expiryTimeStamp=" + expiryTimeStamp +
                '}';
    }
}
