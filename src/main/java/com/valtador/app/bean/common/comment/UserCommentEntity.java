/*
 * Payload of one comment page: PageEntity paging data plus the UserAssessVo list for that page.
 */
package com.valtador.app.bean.common.comment;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class UserCommentEntity implements Serializable{
    
    private static final long serialVersionUID = 1L;
   
    private PageEntity page;
    private List<UserAssessVo> assessList;
    
    public PageEntity getPage() { return page;}
    
    /**
     * The accessor names give the bean property userAssessList, while the backing field is named
     * assessList.
     */
    public List<UserAssessVo> getUserAssessList() {return assessList; }
    
    public void setPage(PageEntity page) { this.page = page;}    
    
    public void setUserAssessList(List<UserAssessVo> commentList) {this.assessList = commentList; }

}
