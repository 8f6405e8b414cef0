/*
 * Holds a numeric code and a message; toString renders them as, for example, Status{code=0,
 * msg='ok'}.
 */
package com.yy.android.educommon.models;

public class Status {
    public int code;
    public String msg;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Status{");
        sb.append("code=").append(code);
        sb.append(", msg='").append(msg).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
