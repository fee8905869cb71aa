// Stand-in for TalkingData's TDAccount (account types for TCAgent.onLogin/onRegister; SDK not served by the registry).
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType {
        ANONYMOUS, REGISTERED
    }
}
