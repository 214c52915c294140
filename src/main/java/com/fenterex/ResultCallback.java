package com.fenterex;

/**
 * 结果回调接口
 */
public interface ResultCallback {

    void onResult(ResultEvent result);

    void onResult(ResultData result);

    void onResult(ResultInfo result);

    void onResult(ResultNotice result);

}
