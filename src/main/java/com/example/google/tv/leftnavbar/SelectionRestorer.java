/*
 * Runnable that, when run, moves the list's selection to its stored highlightedPosition.
 */
package com.example.google.tv.leftnavbar;

class SelectionRestorer implements Runnable {
    final TabListView listView;

    SelectionRestorer(TabListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        this.listView.setSelection(this.listView.highlightedPosition);
    }
}
