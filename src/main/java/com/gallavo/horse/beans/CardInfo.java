package com.gallavo.horse.beans;

import java.io.Serializable;

public class CardInfo implements Serializable {
    public int statue; // 1 未绑定, 2 审核中, 3 认证失败, 4 已绑定
    public String cardNo;
}
