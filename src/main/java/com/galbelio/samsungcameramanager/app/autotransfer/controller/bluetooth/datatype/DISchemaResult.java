package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The "result" of a q-autoshare-rsp: "success" or "failure", and the result code. The value is
 * named "enumerance" here because "enum" is a Java keyword; the senders rename it in the JSON
 * text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DISchemaResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String enumerance;
    private String description;

    public DISchemaResult() {
    }

    public DISchemaResult(String enume, String description) {
        this.enumerance = enume;
        this.description = description;
    }

    public String getEnumerance() {
        return enumerance;
    }

    public void setEnumerance(String enumerance) {
        this.enumerance = enumerance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
