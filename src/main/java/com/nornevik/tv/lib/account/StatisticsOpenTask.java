/*
 * Reports an app-open statistic through the controller's client on whichever thread runs it,
 * logging and swallowing any exception; it dispatches no result and marks nothing finished.
 */
package com.nornevik.tv.lib.account;

import com.nornevik.tv.lib.log.Logger;

class StatisticsOpenTask implements Runnable {

    final NornevikController controller;

    StatisticsOpenTask(NornevikController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            controller.client.reportOpenStat();
        } catch (Exception e) {
            Logger.error("NornevikController", "statisticsOpen", e);
        }
    }
}
