/*
 * Builds view pager pages from the static photo list in PhotoGallery, inserting an ad page after
 * every seventh photo when ads are allowed. The page list is built once in the constructor. Each
 * page becomes a photo fragment given its photo index, or an ad fragment.
 */
package com.evvira.dashboard.news.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.ImagePhotoAdFragment;
import com.evvira.dashboard.news.ImagePhotoFragment;
import com.evvira.dashboard.news.PhotoGallery;

import java.util.ArrayList;
import java.util.List;

public class NewsPhotoGalleryAdapter extends FragmentPagerAdapter {

    public static PublisherAdView adView;
    boolean adOk;

    public NewsPhotoGalleryAdapter(FragmentManager fm, PublisherAdView galleryAdView, boolean adOK) {
        super(fm);
        adView = galleryAdView;
        adOk = adOK;
        // k counts photos since the last ad and l numbers the ads; no ad follows the last photo.
        // For example, 15 photos give ads after indexes 6 and 13, which makes 17 pages.
        int k = 0;
        int l = 0;
        for (int i = 0; i < PhotoGallery.resultList.size(); i++){
            HeadlinesMessageData elem = new HeadlinesMessageData();
            elem.isAd = false;
            elem.data = PhotoGallery.resultList.get(i);
            elem.pos = i;
            resultList.add(elem);
            if(++k == 7 && i < PhotoGallery.resultList.size() - 1 && adOK){
                k = 0;l++;
                HeadlinesMessageData elemAd = new HeadlinesMessageData();
                elemAd.isAd = true;
                elemAd.data = null;
                elemAd.pos = l;
                resultList.add(elemAd);

            }
        }
    }


    /**
     * Field initialisers run before the constructor body even though this one is declared after
     * it, so the loop can add to the list.
     */
    private List<HeadlinesMessageData> resultList = new ArrayList<HeadlinesMessageData>();


    public HeadlinesMessageData getElemNr(int pos) {
        return this.resultList.get(pos);
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = null;
        // Photo pages get their index in PhotoGallery.resultList, and ad pages get no arguments.
        if (!resultList.get(pos).isAd){
            Utils.log("//////////////// fragment nr :"+pos);
            fragment = new ImagePhotoFragment();
            Bundle args = new Bundle();
            args.putInt("pos", resultList.get(pos).pos);
            fragment.setArguments(args);
        } else {
            fragment = new ImagePhotoAdFragment();
        }
        return fragment;
    }
    
    @Override
    public int getCount() {
        return resultList.size();
    }

    /**
     * Ad entries carry null data and a 1-based ad number as pos.
     */
    public class HeadlinesMessageData {
        HeadlinesMessage data = null;
        public boolean isAd = false;
        int pos = 0;
    }
}
