package com.dalneno.videopaper.adapter.rv;

/**
 * The name screens implement for load progress; the adapter takes it as a LoadingListener.
 */
public interface OnLoadingListener extends LoadingListener {
}
