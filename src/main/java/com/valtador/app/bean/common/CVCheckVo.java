/*
 * Pairs a resume completion percentage with a flag for whether the resume may be submitted. The
 * no-arg constructor leaves them at 0 and false, and the two-arg constructor sets both.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

public class CVCheckVo implements Serializable {
    private int percent = 0;//简历完成度
    private boolean isReadyDeliver = false;//是否可投递
    public int getPercent(){
        return percent;
    }
    public boolean isReadyDeliver(){
        return isReadyDeliver;
    }
    public void setPercent(int percent){
        this.percent=percent;
    }
    public void setReadyDeliver(boolean isReadyDeliver){
        this.isReadyDeliver=isReadyDeliver;
    }
    public CVCheckVo(int percent,boolean isReadyDeliver){
        this.percent=percent;
        this.isReadyDeliver=isReadyDeliver;
    }
    public CVCheckVo(){
    }
}
