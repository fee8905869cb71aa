package com.braveno.app.io.entities;

import com.braveno.app.model.WalletAppVersion;

public class AppVersion extends Response {
    public WalletAppVersion appVersion;
}
