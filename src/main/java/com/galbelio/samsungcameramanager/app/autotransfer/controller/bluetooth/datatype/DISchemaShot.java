package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The "shot" field of a q-autoshare-req: the kind of shot, e.g. "movie". Each field of the schema
 * carries a type and a description, the description holding the value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DISchemaShot implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String description;

    public DISchemaShot() {
    }

    public DISchemaShot(String type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
