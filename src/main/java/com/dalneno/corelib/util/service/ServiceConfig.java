package com.dalneno.corelib.util.service;

/**
 * Where ServiceManager keeps the online configs and how many threads load them.
 */
public class ServiceConfig {

    public final String rootDir;
    public final int threadCount;

    private ServiceConfig(Builder builder) {
        this.rootDir = builder.rootDir;
        this.threadCount = builder.threadCount;
    }

    public static class Builder {
        private String rootDir;
        private int threadCount = 1;

        public Builder setRootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = Math.max(1, threadCount);
            return this;
        }

        public ServiceConfig build() {
            return new ServiceConfig(this);
        }
    }
}
