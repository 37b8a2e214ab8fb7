/*
 * Supplies an id string on demand; HttpConfig exposes one through getIdProvider.
 */
package com.dalneno.http;

public interface IdProvider {
  String getId();
}
