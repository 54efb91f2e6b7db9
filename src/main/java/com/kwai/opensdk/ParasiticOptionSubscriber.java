/*
 * Receives the global-options response started by MultiGame.switchGame and stores it in that
 * MultiGame's mParasiticGlobalOptionBean only when isSuccess is true; a failed call or
 * unsuccessful response sets the field to null.
 */
package com.kwai.opensdk;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.option.GlobalOptionBean;

class ParasiticOptionSubscriber implements KwaiHttp.KwaiHttpSubscriber<GlobalOptionBean> {
    final MultiGame game;

    ParasiticOptionSubscriber(MultiGame multiGame) {
        this.game = multiGame;
    }

    @Override
    public void onFailure(Exception e) {
        this.game.mParasiticGlobalOptionBean = null;
    }

    @Override
    public void onResponse(GlobalOptionBean response) {
        if (response.isSuccess()) {
            this.game.mParasiticGlobalOptionBean = response;
        } else {
            this.game.mParasiticGlobalOptionBean = null;
        }

    }
}
