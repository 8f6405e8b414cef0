/*
 * Exchanges a user id and ticket for a JumpCode through the UDB open SDK singleton. It returns the
 * code's otps bytes as Base64 text, or null when the SDK returns no code.
 */
package com.yy.android.oralpractice.util;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.utils.Base64Tools;

public class TicketUtils {
    public static String exchangeTicket(long yyuid, String ticket) {
        JumpCode code = OpenUdbSdk.INSTANCE.ExchangeTicketByte(yyuid, ticket);
        String otps = null;
        if (code != null) {
            otps = Base64Tools.encode(code.getOtps());
        }
        return otps;
    }
}
