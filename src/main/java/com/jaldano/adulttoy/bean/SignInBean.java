/*
 * Holds a single int count, insistDayNum, which defaults to 0 until set.
 */
package com.jaldano.adulttoy.bean;

public class SignInBean {
   private  int  insistDayNum;

    public int getInsistDayNum() {
        return insistDayNum;
    }

    public void setInsistDayNum(int insistDayNum) {
        this.insistDayNum = insistDayNum;
    }
}
