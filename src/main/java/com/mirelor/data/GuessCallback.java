package com.mirelor.data;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelGuess;

import org.json.JSONObject;

/**
 * Once the server has taken the guess, it is no longer marked modified, so the next sync does not
 * send it again. On an error it stays modified and goes with the next sync.
 */
class GuessCallback implements JsonResponseListener<JSONObject> {
    final DataModule module;
    final ModelGuess guess;
    final ModelDataDao dao;

    GuessCallback(DataModule module, ModelGuess guess, ModelDataDao dao) {
        this.module = module;
        this.guess = guess;
        this.dao = dao;
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response, new ResponseDispatcher.ResponseCallback() {
            @Override
            public void success(String json) {
                guess.setModified(false);
                dao.updateGuess(guess);
            }

            @Override
            public void error(int error, String msg) {
            }
        });
    }

    @Override
    public void onError(String errorMsg) {
    }
}
