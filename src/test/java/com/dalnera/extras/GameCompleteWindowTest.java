/*
 * Robolectric tests of GameCompleteWindow.display at a level's end: the best score kept per level,
 * the running totals and their Play Games submissions, the window's layout and what its buttons
 * do. setUp clears the recorded Games leaderboard scores and achievement steps, builds an
 * Activity, prepares ResourcesManager with a new engine and this test's GoogleApiClient, and opens
 * the two SharedPreferences files the window writes. Each test calls show, which loads a GameScene
 * and displays the window on it, then inspects the stored values, the recorded submissions and the
 * scene's children and touch areas.
 */
package com.dalnera.extras;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.byq.superMaxWorld.R;
import com.dalnera.manager.ResourcesManager;
import com.dalnera.manager.SceneManager;
import com.dalnera.scene.GameScene;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.*;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.*;

/** The level-complete window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCompleteWindowTest {
    Activity act;
    /**
     * Handed to ResourcesManager in setUp; it starts unconnected, and tests call connect on it to
     * turn submissions on.
     */
    GoogleApiClient client = new GoogleApiClient();
    /**
     * 1200 wide and 704 high; the window's x of 600 is half this width.
     */
    Camera camera = new Camera(0, 0, 1200, 704);
    ResourcesManager rm = ResourcesManager.getInstance();
    SharedPreferences levels, games;

    @Before
    public void setUp() {
        // The Games statics keep their values across tests, so they are cleared first.
        Games.Leaderboards.scores.clear();
        Games.Achievements.steps.clear();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        ResourcesManager.prepareManager(new Engine(), act, camera, new VertexBufferObjectManager(), client);
        levels = act.getSharedPreferences("levels", 0);
        games = act.getSharedPreferences("play_games", 0);
    }

    /**
     * Loads the level's GameScene through SceneManager and displays the window with the given
     * stats; the 1000 and the 5 are the same in every call, and the 5 is what shows up as
     * blocksDestroyedGP and the destroyed-blocks leaderboard.
     */
    GameScene show(int level, int score, int coins, int kills, int hidden) {
        SceneManager.getInstance().loadGameScene(rm.engine, level);
        GameScene scene = (GameScene) rm.engine.getScene();
        new GameCompleteWindow(rm.vbom).display(scene, camera, level, score, 1000, coins, kills, 5, hidden);
        return scene;
    }

    /**
     * Levels 1 and 2 share the points0 entry string; each level appends "score,n;" where n grows
     * with the score in these tests: 500 gives 1, 600 gives 2, 800 gives 3.
     */
    String points0() {
        return levels.getString("points0", "");
    }

    void tap(GameScene scene, int area, boolean down) {
        // Touch areas are indexed in the order the window registered them.
        var a = scene.getTouchAreas().get(area);
        // With down false only ACTION_UP is sent, which the buttons ignore, as the restart test
        // shows.
        if (down) a.onAreaTouched(TouchEvent.obtain(0, 0, TouchEvent.ACTION_DOWN), 0, 0);
        a.onAreaTouched(TouchEvent.obtain(0, 0, TouchEvent.ACTION_UP), 0, 0);
    }

    @Test
    public void firstCompletionStoresSubmitsAndShowsTheWindow() {
        // Connected, so this first completion also submits to leaderboards and achievements.
        client.connect();
        GameScene s = show(25, 800, 12, 3, 1);

        // Level 25's entry is stored under points1, not points0.
        assertEquals("800,3;", levels.getString("points1", null));
        // After one level every GP counter holds this level's value and levelsFinishedGP is 1;
        // TreeMap sorts the keys so the text compares stably.
        assertEquals("{blocksDestroyedGP=5, coinsCollectedGP=12, enemiesKilledGP=3, hiddenBlocksGP=1, levelsFinishedGP=1, totalScoreGP=800}",
                new TreeMap<>(games.getAll()).toString());
        assertEquals("{leaderboard_collected_coins=12, leaderboard_destroyed_blocks=5, leaderboard_finished_levels=1, "
                + "leaderboard_hidden_blocks_found=1, leaderboard_killed_enemies=3, leaderboard_total_score=800}",
                new TreeMap<>(Games.Leaderboards.scores).toString());
        // Each coin, kill and hidden-block achievement family gets this level's count as its
        // increment, for every threshold in the family.
        Map<String, Integer> steps = new TreeMap<>();
        for (String n : "100,1000,10000".split(",")) steps.put("achievement_" + n + "_coins_collected", 12);
        for (String n : "10,100,1000,5000".split(",")) steps.put("achievement_" + n + "_enemies_killed", 3);
        for (String n : "5,10,25,50,100".split(",")) steps.put("achievement_" + n + "_hidden_blocks_found", 1);
        assertEquals(steps, Games.Achievements.steps);

        // The window is the scene's first child.
        Entity w = s.getChildByIndex(0);
        assertEquals("600.0,432.0", w.getX() + "," + w.getY());
        assertEquals(act.getString(R.string.game_finished_title), ((Text) w.getChildByIndex(1)).getText());
        assertEquals(act.getString(R.string.game_finished), ((Text) w.getChildByIndex(2)).getText());
        // Eleven children: 1 and 2 are the title and text, 3 to 7 ButtonSprites and 8 to 10
        // TiledSprites; the scene's touch areas must be exactly 3 to 8, in that order.
        assertEquals(11, w.getChildCount());
        List<Object> areas = new ArrayList<>();
        for (int i = 3; i < 11; i++) {
            Entity c = w.getChildByIndex(i);
            assertTrue(i < 8 ? c instanceof ButtonSprite : c instanceof TiledSprite);
            if (i < 9) areas.add(c);
        }
        assertEquals(areas, s.getTouchAreas());
    }

    @Test
    public void replaysKeepTheBestScoreAndSubmitOnlyWhenConnected() {
        // Not connected: the score is stored but nothing is submitted.
        show(1, 500, 12, 3, 1);
        assertEquals("500,1;", points0());
        assertTrue(Games.Leaderboards.scores.isEmpty());
        assertTrue(Games.Achievements.steps.isEmpty());

        client.connect();
        // A higher score replaces the stored one; the lower 590 below leaves 600 in place.
        show(1, 600, 0, 0, 0);
        assertEquals("600,2;", points0());
        show(1, 590, 0, 0, 0);
        assertEquals("600,2;", points0());
        show(1, 750, 0, 0, 0);
        // Level 2 appends its entry after level 1's in the same points0 string.
        show(2, 780, 7, 0, 0);
        assertEquals("750,2;780,2;", points0());
        assertEquals(Long.valueOf(2), Games.Leaderboards.scores.get("leaderboard_finished_levels"));
        // The total score adds every completion, replays and the unconnected first run included:
        // 500+600+590+750+780 = 3220, while finished levels counts the two distinct levels.
        assertEquals(Long.valueOf(3220), Games.Leaderboards.scores.get("leaderboard_total_score"));
        // Coins add up locally even while unconnected, 12 + 7 = 19, and the leaderboard receives
        // that total.
        assertEquals(19, games.getInt("coinsCollectedGP", 0));
        assertEquals(Long.valueOf(19), Games.Leaderboards.scores.get("leaderboard_collected_coins"));
        // Only increments sent while connected and above zero reach achievements, so just level
        // 2's 7 coins appear; the earlier 12 was never sent.
        assertEquals("{achievement_10000_coins_collected=7, achievement_1000_coins_collected=7, achievement_100_coins_collected=7}",
                new TreeMap<>(Games.Achievements.steps).toString());
    }

    @Test
    public void restartLevelSelectAndNextOpenTheirScenes() {
        // Level 40, so next opens 41.
        GameScene s = show(40, 500, 0, 0, 0);
        ITextureRegion textures = rm.restart_button_region;
        tap(s, 0, false);
        assertSame(s, rm.engine.getScene());
        // A full tap on restart empties the old scene and opens a new GameScene for the same
        // level, keeping the same loaded texture region.
        tap(s, 0, true);
        GameScene g = (GameScene) rm.engine.getScene();
        assertEquals(0, s.getChildCount());
        assertEquals(40, g.getLevel());
        assertSame(textures, rm.restart_button_region);

        // Level select, area 1, empties the scene, sets world 1, unloads the game textures (the
        // region becomes null) and leaves the game scene.
        s = show(40, 500, 0, 0, 0);
        tap(s, 1, true);
        assertEquals(0, s.getChildCount());
        assertEquals(1, rm.setLevelSelectWorld);
        assertNull(rm.restart_button_region);
        assertFalse(rm.engine.getScene() instanceof GameScene);

        s = show(40, 500, 0, 0, 0);
        textures = rm.restart_button_region;
        // Next, area 2, opens level 41 and loads the textures again, so the region is a new
        // object.
        tap(s, 2, true);
        assertEquals(0, s.getChildCount());
        assertEquals(41, ((GameScene) rm.engine.getScene()).getLevel());
        assertNotSame(textures, rm.restart_button_region);
    }

    @Test
    public void playGamesButtonsOpenTheirScreensOrConnect() {
        // Areas 3 and 4 are the achievements and leaderboards buttons; while unconnected, a tap
        // connects the client instead of opening a screen.
        GameScene s = show(1, 500, 0, 0, 0);
        var sa = shadowOf(act);
        tap(s, 3, true);
        assertTrue(client.isConnected());
        // A fresh unconnected client shows that area 4 connects whichever client ResourcesManager
        // holds at tap time.
        rm.mGoogleApiClient = new GoogleApiClient();
        tap(s, 4, true);
        assertTrue(rm.mGoogleApiClient.isConnected());
        // The connecting taps started no activity.
        assertNull(sa.getNextStartedActivityForResult());

        tap(s, 3, true);
        var r = sa.getNextStartedActivityForResult();
        // Once connected, each tap starts the Play Games screen for a result, each with its own
        // request code.
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS + 1234567, r.intent.getAction() + r.requestCode);
        tap(s, 4, true);
        r = sa.getNextStartedActivityForResult();
        assertEquals(Games.ACTION_SHOW_LEADERBOARDS + 123456, r.intent.getAction() + r.requestCode);
    }
}
