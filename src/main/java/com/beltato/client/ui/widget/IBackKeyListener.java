/*
 * Lets a component handle a back-key press and report the outcome.
 */
package com.beltato.client.ui.widget;

public interface IBackKeyListener {

    /**
     * @return true表示消费了返回键事件
     */
    boolean onBackKeyPressed();
}
