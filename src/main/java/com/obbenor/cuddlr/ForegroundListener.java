package com.obbenor.cuddlr;

public interface ForegroundListener {

    /**
     * Called when the application enters the foreground
     */
    public void onForeground();

    /**
     * Called when the application enters the background
     */
    public void onBackground();

}
