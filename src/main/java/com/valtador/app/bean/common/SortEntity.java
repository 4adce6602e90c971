/*
 * Wraps a list of SortVo entries, stored as given; the no-argument constructor leaves it null.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;
import java.util.List;

public class SortEntity implements Serializable{
    private List<SortVo> list;
    public SortEntity() {}
    public List<SortVo> getList() {return list; }
    public void setList(List<SortVo> list) {this.list = list; }

    public SortEntity(List<SortVo> list) {
        super();
        this.list = list;
    }
}
