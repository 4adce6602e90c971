/*
 * Holds one category group: an int id and the list of entries under it, with plain getters and
 * setters that store and return the list reference as is.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;
import java.util.List;

public class CourseSortWrapEntity implements Serializable {

    /**
     * id : 7
     * list : [{"id":1,"name":"全部","parentId":0},{"id":2,"name":"演讲口才","parentId":7},{"id":3,"name":"演讲备稿","parentId":7},{"id":4,"name":"地推","parentId":7},{"id":5,"name":"陌生拜访","parentId":7},{"id":6,"name":"产品工总业","parentId":7},{"id":7,"name":"汽车销售","parentId":7},{"id":8,"name":"销售信心","parentId":7},{"id":9,"name":"手机销售","parentId":7},{"id":10,"name":"白酒销售","parentId":7},{"id":11,"name":"销售文化","parentId":7},{"id":12,"name":"其他","parentId":7},{"id":13,"name":"通用知识","parentId":7},{"id":14,"name":"化妆品","parentId":7},{"id":15,"name":"拜访产品","parentId":7},{"id":16,"name":"销售语言特训","parentId":7}]
     */

    private int id;
    /**
     * In the sample, the first entry of this group has parentId 0 and the rest carry the group's
     * id 7; the list stays null until set.
     */
    private List<CourseSortEntity> list;

    public int getId() {
        return id;
    }

    public List<CourseSortEntity> getList() {
        return list;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<CourseSortEntity> list) {
        this.list = list;
    }

    public CourseSortWrapEntity() {
    }

    public CourseSortWrapEntity(int id, List<CourseSortEntity> list) {
        this.id = id;
        this.list = list;
    }
}
