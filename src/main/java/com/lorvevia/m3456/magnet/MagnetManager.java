/*
 * Keeps one shared list of ad entries ("magnets") and picks one at random, weighted by each
 * entry's weight. The list is held in a static field and cached through Hawk under "magnets",
 * along with a save time and an expiration. When the cache is missing, empty or expired, the list
 * is fetched again from MagnetAPI through Retrofit. That fetch is asynchronous, so a call to
 * pickMagnet that has to start a load returns null, and only later calls see the new list. After
 * each load, addLocalMagnets may append one extra entry built from an A/B test group string.
 */
package com.lorvevia.m3456.magnet;

import android.text.TextUtils;

import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.ApiResponse;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.MagnetAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.Magnet;
import com.lorvevia.m3456.util.ABTestManager;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MagnetManager
{

    private static MagnetManager instance;

    private MagnetManager()
    {
        if (magnets == null) {
            loadMagnets();
        }
    }

    /**
     * Creates the single instance on first call. Its constructor starts a load when the static
     * list is still null.
     */
    public static MagnetManager getInstance()
    {
        if (null == instance) {
            instance = new MagnetManager();
        }
        return instance;
    }

    private static List<Magnet> magnets;

    /**
     * Roulette-wheel pick: a random point in [0, total weight) lands in the slot of the first
     * entry whose running weight sum exceeds it. For weights 1 and 3 the total is 4, so a point of
     * 0.5 returns the first entry and 2.0 returns the second.
     */
    private Magnet pickWeighted(List<Magnet> magnets)
    {

        if (null == magnets || magnets.size() == 0) {
            return null;
        }

        float totalWeight = 0.0f;

        for (Magnet magnet : magnets) {
            totalWeight += magnet.getWeight();
        }

        float point = (float) (totalWeight * Math.random());

        float temp = 0.0f;

        for (Magnet magnet : magnets) {
            temp += magnet.getWeight();
            if (temp > point) {
                return magnet;
            }
        }

        // Reached when no running sum ever exceeds the point. For example, if all weights are
        // zero, the total and the point are both 0, so the first entry is returned.
        return magnets.get(0);
    }

    public Magnet pickMagnet()
    {

        Magnet result = null;

        // The load started here is asynchronous, so this call returns null even when the load
        // succeeds.
        if (isExpired() || magnets == null) {
            loadMagnets();
        } else {
            List<Magnet> temp = filterAvailable(magnets);
            if (null != temp && temp.size() > 0) {
                result = pickWeighted(temp);
            }
        }

        return result;
    }

    private List<Magnet> filterAvailable(List<Magnet> tmpMagnets)
    {
        List<Magnet> temp = new ArrayList<>();

        for (Magnet magnet : tmpMagnets) {
            if (magnet.filter()) {
                temp.add(magnet);
            }
        }

        return temp;
    }

    /**
     * Both stored values are in milliseconds, and a missing or zero expiration counts as expired.
     * With an expiration of 3600000, the cache expires one hour after the stored save time.
     */
    private boolean isExpired()
    {
        long saveTime = Hawk.get("magnets_save_time", 0L);
        long expiration = Hawk.get("magnets_expiration", 0L);
        return expiration == 0 || System.currentTimeMillis() - saveTime >= expiration;
    }

    @SuppressWarnings("unchecked")
    private void loadMagnets()
    {
        // The cached list is assigned first, so findById and later picks can use it while a
        // network refresh is still pending.
        magnets = (List<Magnet>) Hawk.get("magnets");

        if (magnets == null || magnets.size() <= 0 || isExpired()) {

            RetrofitAdapter.getInstance().create(MagnetAPI.class).magnets().enqueue(new BaseApiListener<Magnet[]>()
            {

                @Override
                protected void onApiSuccess(Magnet[] response)
                {
                    saveMagnets(response);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage err)
                {

                }

                @Override
                public void onResponse(Call<ApiResponse<Magnet[]>> call, Response<ApiResponse<Magnet[]>> response)
                {
                    super.onResponse(call, response);
                    try {
                        // The response gives the expiration in seconds, and multiplying by 1000L
                        // turns it into milliseconds in long arithmetic. A zero or negative value
                        // leaves the stored expiration unchanged. Any exception here, such as one
                        // from a missing body, is only printed.
                        long exp = response.body().getExpiration() * 1000L;
                        if (exp > 0) {
                            Hawk.put("magnets_expiration", exp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A non-empty response replaces the list and persists it with a fresh save time.
                // An empty or null response leaves an empty in-memory list and updates neither
                // stored value.
                protected void saveMagnets(Magnet[] magnets)
                {
                    if (null != magnets && magnets.length > 0) {
                        MagnetManager.magnets = new ArrayList<>();
                        MagnetManager.magnets.addAll(Arrays.asList(magnets));
                        Hawk.put("magnets", MagnetManager.magnets);
                        long saveTime = System.currentTimeMillis();
                        Hawk.put("magnets_save_time", saveTime);
                    } else {
                        MagnetManager.magnets = new ArrayList<>();
                    }

                    addLocalMagnets();
                }
            });
        } else {
            addLocalMagnets();
        }
    }

    /**
     * Searches linearly by id and returns null for an empty id, an unset or empty list, or no
     * match. Local entries all use the id "-1", so that id finds the first of them.
     */
    public Magnet findById(String id)
    {
        if (null == magnets || magnets.size() == 0 || TextUtils.isEmpty(id)) {
            return null;
        }

        for (Magnet magnet : magnets) {
            if (id.equals(magnet.getId())) {
                return magnet;
            }
        }

        return null;
    }

    private void addLocalMagnets()
    {
        if (null == magnets) {
            return;
        }
        try {
            final String preVideoAd = ABTestManager.getInstance().getGroup(ABTestManager.preVideoAd);
            if (TextUtils.isEmpty(preVideoAd) || "none".equals(preVideoAd)) {
                return;
            }

            // Spaces are stripped, and the value must split into exactly five colon-separated
            // fields: source, app id, place id, duration in seconds and display rate. For
            // "gdt:1:2:5:30" this adds a "gdt" entry with a duration of 5000 ms and a display rate
            // of 30.
            String[] array = preVideoAd.replace(" ", "").split(":");

            if (array.length == 5) {
                String source = array[0];
                String appId = array[1];
                String pId = array[2];
                String duration = array[3];
                String displayRate = array[4];
                // Only the sources "gdt" and "baidu" produce an entry, each with weight 1, zero
                // start and end times and no display-count limit. A non-numeric duration or rate
                // throws, and no entry is added.
                if ("gdt".equals(source)) {
                    Magnet magnet = new Magnet();
                    magnet.setId("-1");
                    magnet.setStart_time(0);
                    magnet.setEnd_time(0);
                    magnet.setWeight(1);
                    magnet.setDuration(Integer.parseInt(duration) * 1000);
                    magnet.setSid(appId);
                    magnet.setPlaceId(pId);
                    magnet.setType(source);
                    Magnet.Restrictions restrictions = new Magnet.Restrictions();
                    restrictions.setMax_display_count(Integer.MAX_VALUE);
                    restrictions.setDisplay_rate(Integer.parseInt(displayRate));
                    magnet.setRestrictions(restrictions);

                    magnets.add(magnet);

                } else if ("baidu".equals(source)) {
                    Magnet magnet = new Magnet();
                    magnet.setId("-1");
                    magnet.setStart_time(0);
                    magnet.setEnd_time(0);
                    magnet.setWeight(1);
                    magnet.setDuration(Integer.parseInt(duration) * 1000);
                    magnet.setSid(appId);
                    magnet.setPlaceId(pId);
                    magnet.setType(source);
                    Magnet.Restrictions restrictions = new Magnet.Restrictions();
                    restrictions.setMax_display_count(Integer.MAX_VALUE);
                    restrictions.setDisplay_rate(Integer.parseInt(displayRate));
                    magnet.setRestrictions(restrictions);

                    magnets.add(magnet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
