/*
 * Carries an integer event type. MMPAY_SUCCESS is the value used for a successful payment.
 */
package com.ixmelor.ixmelor.utils;

/**
 * 支付订单返回Event
 */
public class EventObject
{

    private int mType;

    public EventObject(int type){
        mType=type;
    }

    public int getmType()
    {
        return mType;
    }

    public static int MMPAY_SUCCESS=1;
}
