package com.baidu.passwordlock.base;

/**
 * A password page of the lock (the lock view hands one to the page it makes).
 */
public interface LockPasswordView {
}
