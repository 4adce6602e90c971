/*
 * Pairs an int version with a list of category groups, each group being an id plus its entries.
 * The object does not compare or refresh anything itself, so code that uses it must read
 * getVersion and decide whether the stored sort list is current. The list is held by reference
 * both ways: the constructor and setSort keep the caller's list, and getSort returns that same
 * list.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：课程一级菜单版本信息，及其一级菜单缓存对象
 */
public class CourseSortVersionEntity implements Serializable {
    /**
     * sort : [{"id":7,"list":[{"id":1,"name":"全部","parentId":0},{"id":2,"name":"演讲口才","parentId":7},{"id":3,"name":"演讲备稿","parentId":7},{"id":4,"name":"地推","parentId":7},{"id":5,"name":"陌生拜访","parentId":7},{"id":6,"name":"产品工总业","parentId":7},{"id":7,"name":"汽车销售","parentId":7},{"id":8,"name":"销售信心","parentId":7},{"id":9,"name":"手机销售","parentId":7},{"id":10,"name":"白酒销售","parentId":7},{"id":11,"name":"销售文化","parentId":7},{"id":12,"name":"其他","parentId":7},{"id":13,"name":"通用知识","parentId":7},{"id":14,"name":"化妆品","parentId":7},{"id":15,"name":"拜访产品","parentId":7},{"id":16,"name":"销售语言特训","parentId":7}]},{"id":8,"list":[{"id":18,"name":"全部","parentId":0},{"id":19,"name":"商务英语","parentId":8},{"id":20,"name":"日语入门","parentId":8},{"id":21,"name":"美语","parentId":8},{"id":22,"name":"英语口语","parentId":8},{"id":23,"name":"兴趣英语","parentId":8},{"id":24,"name":"基础英语","parentId":8},{"id":25,"name":"德语","parentId":8},{"id":26,"name":"英语语法","parentId":8},{"id":27,"name":"韩语","parentId":8},{"id":28,"name":"法语","parentId":8},{"id":29,"name":"俄语","parentId":8},{"id":30,"name":"其他","parentId":8},{"id":31,"name":"英语四六级","parentId":8},{"id":32,"name":"托福","parentId":8},{"id":33,"name":"文书译","parentId":8},{"id":34,"name":"成人英语","parentId":8}]},{"id":9,"list":[{"id":36,"name":"全部","parentId":0},{"id":37,"name":"喜剧","parentId":9},{"id":38,"name":"纪录片","parentId":9},{"id":39,"name":"古装","parentId":9},{"id":40,"name":"剧情","parentId":9},{"id":41,"name":"体育","parentId":9},{"id":42,"name":"喜剧","parentId":9},{"id":43,"name":"古装","parentId":9},{"id":44,"name":"动作","parentId":9},{"id":45,"name":"冒险","parentId":9},{"id":46,"name":"恐怖","parentId":9},{"id":47,"name":"其他","parentId":9},{"id":48,"name":"动漫","parentId":9}]},{"id":10,"list":[{"id":50,"name":"全部","parentId":0},{"id":51,"name":"伦理","parentId":10},{"id":52,"name":"心理","parentId":10},{"id":53,"name":"教育","parentId":10},{"id":54,"name":"动物","parentId":10},{"id":56,"name":"其他","parentId":10},{"id":57,"name":"旅游","parentId":10},{"id":58,"name":"地理","parentId":10},{"id":59,"name":"健康","parentId":10},{"id":60,"name":"生物","parentId":10},{"id":61,"name":"科技","parentId":10},{"id":62,"name":"传记","parentId":10},{"id":63,"name":"饮食","parentId":10},{"id":64,"name":"公益","parentId":10},{"id":65,"name":"经济","parentId":10},{"id":66,"name":"宗教","parentId":10},{"id":67,"name":"历史","parentId":10},{"id":68,"name":"医学","parentId":10},{"id":69,"name":"艺术","parentId":10},{"id":70,"name":"政治","parentId":10},{"id":71,"name":"军事","parentId":10},{"id":72,"name":"科学","parentId":10},{"id":73,"name":"物理","parentId":10},{"id":74,"name":"天文","parentId":10},{"id":75,"name":"时尚","parentId":10},{"id":76,"name":"植物","parentId":10},{"id":77,"name":"化学","parentId":10},{"id":78,"name":"数学","parentId":10},{"id":79,"name":"科普","parentId":10},{"id":80,"name":"方法","parentId":10}]},{"id":11,"list":[{"id":82,"name":"全部","parentId":0},{"id":83,"name":"韦尔奇用人权","parentId":11},{"id":84,"name":"特殊类别用人权","parentId":11},{"id":85,"name":"别人特优的中层","parentId":11},{"id":86,"name":"特殊人员管理技巧","parentId":11}]},{"id":12,"list":[{"id":88,"name":"全部","parentId":0},{"id":89,"name":"会计实操","parentId":12},{"id":90,"name":"无实务经验会计管帐","parentId":12},{"id":91,"name":"税务筹划","parentId":12},{"id":92,"name":"汇算清缴","parentId":12},{"id":93,"name":"老板财务修炼","parentId":12},{"id":94,"name":"稽查应对","parentId":12},{"id":95,"name":"避开税收陷阱","parentId":12},{"id":96,"name":"企业财务管理","parentId":12},{"id":97,"name":"出纳、成本、仓库成本核算实务","parentId":12},{"id":98,"name":"采购实务","parentId":12},{"id":99,"name":"支出管控","parentId":12},{"id":100,"name":"现金流量管理","parentId":12},{"id":101,"name":"新会计课","parentId":12},{"id":102,"name":"税务风险","parentId":12}]},{"id":13,"list":[{"id":104,"name":"全部","parentId":0},{"id":105,"name":"时间管理","parentId":13},{"id":106,"name":"职业规划","parentId":13},{"id":107,"name":"晨会早课","parentId":13},{"id":108,"name":"成功励志","parentId":13},{"id":109,"name":"THINK.","parentId":13},{"id":111,"name":"3.14PAI","parentId":13}]},{"id":14,"list":[{"id":113,"name":"全部","parentId":0},{"id":114,"name":"学员作品","parentId":14},{"id":115,"name":"营销","parentId":14},{"id":116,"name":"文案","parentId":14},{"id":117,"name":"公文实务","parentId":14},{"id":118,"name":"写作技巧","parentId":14},{"id":119,"name":"自媒体文案","parentId":14},{"id":120,"name":"励志与人生","parentId":14},{"id":121,"name":"文言文","parentId":14},{"id":122,"name":"公关","parentId":14},{"id":123,"name":"新媒体","parentId":14},{"id":124,"name":"儿童文学","parentId":14},{"id":125,"name":"传记随笔","parentId":14},{"id":126,"name":"诗词","parentId":14},{"id":127,"name":"短视频制作","parentId":14},{"id":128,"name":"诗歌与散文","parentId":14},{"id":129,"name":"演讲稿","parentId":14},{"id":130,"name":"散文","parentId":14}]},{"id":15,"list":[{"id":132,"name":"全部","parentId":0},{"id":133,"name":"常识","parentId":15},{"id":134,"name":"案例","parentId":15}]},{"id":16,"list":[{"id":135,"name":"口腔科常识课","parentId":16}]},{"id":17,"list":[{"id":136,"name":"基础商学","parentId":17}]}]
     * version : 17
     */

    private int version;
    /**
     * In the sample, the first entry of most groups has parentId 0 and the remaining entries carry
     * the group's own id. The sample also repeats some names under different ids within one group,
     * so look entries up by id, not by name.
     */
    private List<CourseSortWrapEntity> sort;

    /**
     * Returns the stored list itself, or null if none was set. Adding or removing groups through
     * it changes this object, and iterating it needs a null check first.
     */
    public List<CourseSortWrapEntity> getSort() {
        return sort;
    }

    /**
     * Returns 0 when neither the argument constructor nor setVersion has run, because an int field
     * defaults to 0; the sample value is 17.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Keeps the given reference without copying, so later edits to the caller's list show up here;
     * passing null clears the groups.
     */
    public void setSort(List<CourseSortWrapEntity> sort) {
        this.sort = sort;
    }

    /**
     * Setting a version leaves sort untouched, so update both when refreshing to keep the version
     * matched to the groups beside it.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Leaves version at 0 and sort at null until the setters run.
     */
    public CourseSortVersionEntity() {
    }

    /**
     * Stores both arguments as given; the list is shared with the caller, not copied.
     */
    public CourseSortVersionEntity(int version, List<CourseSortWrapEntity> sort) {
        this.version = version;
        this.sort = sort;
    }
}
