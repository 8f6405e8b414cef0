/*
 * Application base that builds a Retrofit UpgradeApi client in onCreate and publishes it through
 * the static getApiService. It also hands out one shared fixed pool of three named worker threads.
 */
package com.yy.android.educommon.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import retrofit.RestAdapter;

import com.yy.android.educommon.util.UpgradeApi;

/**
 *
 * APP基类
 * 提供线程池 {@link ExecutorService}
 *
 */
public abstract class CommonApp extends Application {

    //线程池
    private ExecutorService executorService;

    /**
     * 用于新建线程
     */
    private static final ThreadFactory threadFactory = new NamedThreadFactory();



    //获取线程池
    public ExecutorService getExecutorService(){
        // Built on the first call and reused after that; with three threads, a fourth task waits
        // in the queue until one thread frees up.
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(3, threadFactory);
        }
        return executorService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //apiService
        String url = "http://io.app.edu.example/interface/";
        try {
            PackageManager pm = getPackageManager();
            // The manifest's upgrade_url meta-data replaces the default endpoint; if the key or
            // the meta-data is absent, the default stays.
            Bundle metaData = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                url = metaData.getString("upgrade_url", "http://io.app.edu.example/interface/");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // FULL logging writes request and response headers and bodies.
        apiService = new RestAdapter.Builder()
                .setEndpoint(url)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()
                .create(UpgradeApi.class);
    }


    /**
     * Null until onCreate runs, so getApiService returns null before then.
     */
    private static UpgradeApi apiService;
    public static UpgradeApi getApiService() {
        return apiService;
    }
}
