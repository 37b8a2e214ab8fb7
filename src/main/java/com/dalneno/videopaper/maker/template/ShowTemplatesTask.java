package com.dalneno.videopaper.maker.template;

import android.view.View;

/**
 * Desc: shows the loaded templates and hides the loading view
 */

class ShowTemplatesTask implements Runnable {
    final TemplateView view;

    ShowTemplatesTask(TemplateView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Refreshes the grid with the items set in setData, then shows it in place of the loading
        // view.
        view.adapter.notifyDataSetChanged();
        view.recyclerView.setVisibility(View.VISIBLE);
        view.loadingView.setVisibility(View.GONE);
    }
}
