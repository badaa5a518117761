package com.obnonia.barcodescannerpro.vos;

/**
 * An inventory log entry for a part, sent with PUT logs/. The log id is null for a new entry.
 */
public class LogDTO {

    /**
     * Boxed fields keep null apart from zero; a null logId marks a new entry.
     */
    private Long logId;
    private Long invNumber;
    private Integer inputCode;
    private String description;
    private Integer siteId;

    public LogDTO(Long logId, Long invNumber, Integer inputCode, String description, Integer siteId) {
        this.logId = logId;
        this.invNumber = invNumber;
        this.inputCode = inputCode;
        this.description = description;
        this.siteId = siteId;
    }
}
