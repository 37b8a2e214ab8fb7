// Stand-in for Baidu's account SDK (SAPI, com.baidu.sapi2), which is not served: a signed-in
// Baidu account.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String bduss;
    public String displayname;
}
