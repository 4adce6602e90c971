/*
 * Holds an id and a name, with collectId as an extra id slot. The two-argument constructor sets
 * only id and ctName, so collectId stays 0 until setCollectId is called.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

public class IdEntity implements Serializable {

    private int id;//虚拟id对象

    private int collectId;//collect_id

    private String ctName;//ct_name

    public IdEntity(int id,String ctName){
        this.id=id;
        this.ctName=ctName;
    }

    public int getCollectId() {
        return collectId;
    }

    public String getCtName() {
        return ctName;
    }

    public int getId() {
        return id;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setCtName(String ctName) {
        this.ctName = ctName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public IdEntity() {
    }
}
