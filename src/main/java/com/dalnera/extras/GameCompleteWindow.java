/*
 * Builds and shows the level-complete dialog. display stores the run's score and star rating per
 * level in SharedPreferences and adds the run's counts to lifetime totals. When the Play Games
 * client is connected, it sends those figures to leaderboards and achievements, then lays out
 * text, buttons and stars and attaches itself to the game scene. Per-level results are kept in the
 * "levels" file as strings named "points<section>", 20 levels per section, each entry written as
 * "score,stars" followed by ";". The navigation buttons act only after display has set canExit;
 * each one resets the camera and unloads the scene before SceneManager loads the next scene.
 */
package com.dalnera.extras;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.byq.superMaxWorld.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dalnera.manager.ResourcesManager;
import com.dalnera.manager.SceneManager;
import com.dalnera.scene.GameScene;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class GameCompleteWindow extends Rectangle {
    public Scene store;
    private float center;
    /**
     * Set by display; until then the restart, level-select and next buttons do nothing on release.
     */
    private boolean canExit = false;
    private TiledSprite star1, star2, star3;
    private Activity activity;

    private String bestScore = "0";

    GoogleApiClient mGoogleApiClient;

    public GameCompleteWindow(VertexBufferObjectManager vbo) {
        // The window's own size uses dialogrectwidth for both sides, while the shadow child uses
        // width and height. center is half that width and is the x around which children are laid
        // out.
        super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth, vbo);
        setColor(Color.TRANSPARENT);
        mGoogleApiClient = ResourcesManager.getInstance().mGoogleApiClient;
        activity = ResourcesManager.getInstance().activity;
        float dialogWidth = ResourcesManager.getInstance().dialogrectwidth;
        float dialogHeight = ResourcesManager.getInstance().dialogrectheight;
        center = dialogWidth / 2;
        Rectangle shadow = new Rectangle(getWidth() / 2, getHeight() / 2, dialogWidth, dialogHeight, vbo);
        shadow.setColor(Color.BLACK);
        shadow.setAlpha(0.5f);
        attachChild(shadow);
        this.setAlpha(0f);
    }

    private void attachStars(VertexBufferObjectManager vbo) {
        // Three stars share one tiled region, placed in a row 100 apart; no tile index is set
        // here.
        star1 = new TiledSprite(350, 250, ResourcesManager.getInstance().complete_stars_region, vbo);
        star2 = new TiledSprite(450, 250, ResourcesManager.getInstance().complete_stars_region, vbo);
        star3 = new TiledSprite(550, 250, ResourcesManager.getInstance().complete_stars_region, vbo);
        attachChild(star1);
        attachChild(star2);
        attachChild(star3);
    }

    /**
     * level is the 1-based level number, so restart replays it and next loads level + 1.
     */
    private void attachButtons(ResourcesManager resourcesManager, final GameScene gameScene, final int level) {

        VertexBufferObjectManager vbom = resourcesManager.vbom;

        ButtonSprite restartButton, levelSelectButton, nextButton, leaderBoardsButton, achievementsButton;

        restartButton = new ButtonSprite(center - 200, -20, resourcesManager.restart_button_region, vbom) {
            // Set on touch-down on this button, so a release only acts if the press began here;
            // once set, it is never cleared.
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // The super call keeps ButtonSprite's own pressed-state handling before the custom
                // logic runs.
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {

                    if (canExit) {
                        // Resets the camera to the 1200 by 704 bounds, centred at their midpoint
                        // 600, 352, and stops following the player before the scene is torn down.
                        resourcesManager.camera.setBounds(0, 0, 1200, 704);
                        resourcesManager.camera.setChaseEntity(null);
                        resourcesManager.camera.setCenter(600, 352);

                        // Unlike the level-select and next paths, game textures are not unloaded
                        // before the scene is.
                        gameScene.unloadScene();

                        // The checkpoint flag is cleared before the next scene is requested, so
                        // that scene does not see this level's checkpoint.
                        ResourcesManager.getInstance().checkpointReached = false;
                        SceneManager.getInstance().restartGameScene(resourcesManager.engine, level);

                    }
                }


                return true;
            }
        };
        levelSelectButton = new ButtonSprite(center, -20, resourcesManager.selectlevel_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {

                    if (canExit) {
                        // Also removes the HUD and centres the camera lower, at y 240, for the
                        // level-select screen.
                        resourcesManager.camera.setHUD(null);
                        resourcesManager.camera.setBounds(0, 0, 1200, 704);
                        resourcesManager.camera.setChaseEntity(null);
                        resourcesManager.camera.setCenter(600, 240);

                        // Picks the 20-level world to open: level 25 gives 24 / 20 = 1, level 20
                        // gives 19 / 20 = 0.
                        ResourcesManager.getInstance().setLevelSelectWorld = (level-1)/20;

                        ResourcesManager.getInstance().unloadGameTextures();

                        gameScene.unloadScene();

                        ResourcesManager.getInstance().checkpointReached = false;
                        SceneManager.getInstance().loadLevelSelectScene(resourcesManager.engine);

                    }
                }


                return true;
            }
        };
        nextButton = new ButtonSprite(center + 200, -20, resourcesManager.arrow150_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {

                    if (canExit) {
                        resourcesManager.camera.setBounds(0, 0, 1200, 704);
                        resourcesManager.camera.setChaseEntity(null);
                        resourcesManager.camera.setCenter(600, 352);

                        ResourcesManager.getInstance().unloadGameTextures();
                        gameScene.unloadScene();

                        ResourcesManager.getInstance().checkpointReached = false;
                        SceneManager.getInstance().loadGameScene(resourcesManager.engine, level + 1);
                    }
                }
                return true;
            }
        };


        float achievementButtonPos = center - 60;
        float leaderBoardsButtonPos = center + 60;

        // In the third-party store build, both Play Games buttons are moved off screen to x -1000
        // rather than left out; they are still attached and registered.
        if (ResourcesManager.getInstance().isThirdPartyStoreVersion) {
            achievementButtonPos = -1000;
            leaderBoardsButtonPos = -1000;
        }


        achievementsButton = new ButtonSprite(achievementButtonPos, 520, resourcesManager.achievements_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {
                    // When not connected, the tap only starts connecting; a later tap opens the
                    // achievements screen.
                    if (ResourcesManager.getInstance().mGoogleApiClient.isConnected()) {
                        ResourcesManager.getInstance().activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 1234567);
                    } else {
                        ResourcesManager.getInstance().mGoogleApiClient.connect();
                    }


                }
                return true;
            }
        };

        leaderBoardsButton = new ButtonSprite(leaderBoardsButtonPos, 520, resourcesManager.leaderboards_button_region, vbom) {
            boolean canExecute = false;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    if (ResourcesManager.getInstance().bubble_sound != null) {
                        ResourcesManager.getInstance().bubble_sound.play();
                    }
                    canExecute = true;
                } else if (pSceneTouchEvent.isActionUp() && canExecute) {

                    if (ResourcesManager.getInstance().mGoogleApiClient.isConnected()) {
                        ResourcesManager.getInstance().activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(ResourcesManager.getInstance().mGoogleApiClient), 123456);
                    } else {
                        ResourcesManager.getInstance().mGoogleApiClient.connect();
                    }

                }
                return true;
            }
        };


        this.attachChild(restartButton);
        this.attachChild(levelSelectButton);
        this.attachChild(nextButton);

        // Both Play Games buttons are drawn at 60% size.
        achievementsButton.setScale(0.6f);
        leaderBoardsButton.setScale(0.6f);

        this.attachChild(achievementsButton);
        this.attachChild(leaderBoardsButton);

        // A button receives touches only once registered with the scene; all five are registered,
        // the off-screen ones included.
        gameScene.registerTouchArea(restartButton);
        gameScene.registerTouchArea(levelSelectButton);
        gameScene.registerTouchArea(nextButton);

        gameScene.registerTouchArea(achievementsButton);
        gameScene.registerTouchArea(leaderBoardsButton);

    }

    /**
     * level arrives 1-based and is converted to 0-based inside; maxScore sets the star thresholds,
     * and the remaining counts are this run's, added to the lifetime totals.
     */
    public void display(final GameScene gameScene, Camera camera, int level, int currentScore, int maxScore, int coinsCollected, int enemiesKilled, int blocksDestroyed, int hiddenBlocksFound) {
        ResourcesManager resourcesManager = ResourcesManager.getInstance();
        // Enables the restart, level-select and next buttons.
        canExit = true;
        ResourcesManager.getInstance().gameFinishedInApp = true;
        bestScore = "0";

        SharedPreferences sharedPreferences = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Activity.MODE_PRIVATE);
        // From here level is 0-based: level 23 becomes 22, which is section 1, entry 2.
        level--;
        int section = level / 20;
        String points = sharedPreferences.getString("points" + section, "");
        // split drops trailing empty strings, so "500,2;800,3;" gives two entries, while an empty
        // string gives one empty entry, which the check below treats as no entries.
        String[] pointsSplit = points.split(";");
        // A first completion has no entry of its own yet; the else branch below appends it.
        boolean firstCompletion = pointsSplit.length < (level % 20) + 1 || pointsSplit[0].equals("");


        // Lifetime totals for Play Games are kept in a separate "play_games" file.
        SharedPreferences playGamesPreferences = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = playGamesPreferences.edit();

        // Totals accumulate across runs.
        int totalScoreGP = playGamesPreferences.getInt("totalScoreGP", 0) + currentScore;
        int totalCoinsCollectedGP = playGamesPreferences.getInt("coinsCollectedGP", 0) + coinsCollected;
        int totalEnemiesKilledGP = playGamesPreferences.getInt("enemiesKilledGP", 0) + enemiesKilled;
        int totalBlocksDestroyedGP = playGamesPreferences.getInt("blocksDestroyedGP", 0) + blocksDestroyed;
        int totalHiddenBlocksGP = playGamesPreferences.getInt("hiddenBlocksGP", 0) + hiddenBlocksFound;

        int levelsFinishedGP = 0;
        // Counts entries in sections 0 to 3, plus this run's entry when it is a first completion.
        for (int i = 0; i < 4; i++) {
            String p = sharedPreferences.getString("points" + i, "");
            if (!p.equals("")) {
                levelsFinishedGP += p.split(";").length;
            }
        }
        // This run's result is written later, so the count read above misses a first completion
        // and one is added. A repeat completion is already counted.
        if (firstCompletion) {
            levelsFinishedGP++;
        }

        Log.e("GameCompleteWindow", levelsFinishedGP + "");

        editor.putInt("levelsFinishedGP", levelsFinishedGP);
        editor.putInt("totalScoreGP", totalScoreGP);
        editor.putInt("coinsCollectedGP", totalCoinsCollectedGP);
        editor.putInt("enemiesKilledGP", totalEnemiesKilledGP);
        editor.putInt("blocksDestroyedGP", totalBlocksDestroyedGP);
        editor.putInt("hiddenBlocksGP", totalHiddenBlocksGP);

        // commit writes synchronously, so the totals are saved even when the Play Games calls
        // below are skipped.
        editor.commit();

        // With no connected client nothing is sent now; because the totals keep growing locally, a
        // later completion submits sums that include this run.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

            // Leaderboards receive lifetime totals, not this run's values.
            Games.Leaderboards.submitScore(mGoogleApiClient, this.activity.getString(R.string.leaderboard_total_score), totalScoreGP);
            Games.Leaderboards.submitScore(mGoogleApiClient, this.activity.getString(R.string.leaderboard_collected_coins), totalCoinsCollectedGP);
            Games.Leaderboards.submitScore(mGoogleApiClient, this.activity.getString(R.string.leaderboard_destroyed_blocks), totalBlocksDestroyedGP);
            Games.Leaderboards.submitScore(mGoogleApiClient, this.activity.getString(R.string.leaderboard_killed_enemies), totalEnemiesKilledGP);
            Games.Leaderboards.submitScore(mGoogleApiClient, this.activity.getString(R.string.leaderboard_finished_levels), levelsFinishedGP);
            Games.Leaderboards.submitScore(mGoogleApiClient, this.activity.getString(R.string.leaderboard_hidden_blocks_found), totalHiddenBlocksGP);


            // Achievements are incremented by this run's count, every tier by the same amount;
            // zero counts are skipped.
            if (coinsCollected > 0) {
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_100_coins_collected), coinsCollected);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_1000_coins_collected), coinsCollected);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_10000_coins_collected), coinsCollected);
            }
            if (enemiesKilled > 0) {

                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_10_enemies_killed), enemiesKilled);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_100_enemies_killed), enemiesKilled);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_1000_enemies_killed), enemiesKilled);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_5000_enemies_killed), enemiesKilled);
            }

            if (hiddenBlocksFound > 0) {
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_5_hidden_blocks_found), hiddenBlocksFound);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_10_hidden_blocks_found), hiddenBlocksFound);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_25_hidden_blocks_found), hiddenBlocksFound);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_50_hidden_blocks_found), hiddenBlocksFound);
                Games.Achievements.increment(mGoogleApiClient, this.activity.getString(R.string.achievement_100_hidden_blocks_found), hiddenBlocksFound);
            }

        }

        // On a repeat completion, only a score higher than the stored one replaces the entry;
        // otherwise points is written back unchanged.
        if (!firstCompletion) {

            // The stored entry is "score,stars", so the part before the comma is the best score;
            // Integer.valueOf below throws on a non-numeric value.
            bestScore = pointsSplit[(level % 20)].split(",")[0];

            if (currentScore > Integer.valueOf(bestScore)) {
                String stars = "1";
                // Float division keeps fractions. With maxScore 1000, 600 gives two stars and 800
                // gives three, as on a first completion.
                if (currentScore >= (float) (6 * maxScore) / 10) {
                    stars = "2";
                    if (currentScore >= (float) (8 * maxScore) / 10) {
                        stars = "3";
                    }
                }
                // Rebuilds the whole section string with ";" after every entry, the same form the
                // append below produces.
                pointsSplit[(level % 20)] = "" + currentScore + "," + stars;
                points = "";
                for (String s : pointsSplit) {
                    points += s + ";";
                }

            }
        } else {
            String stars = "1";
            if (currentScore >= (float) (6 * maxScore) / 10) {
                stars = "2";
                if (currentScore >= (float) (8 * maxScore) / 10) {
                    stars = "3";
                }
            }
            // The entry goes at the end of the section string, which lines up with level % 20 only
            // when every earlier level of the section already has an entry.
            points += currentScore + "," + stars + ";";
        }
        // Written on both branches, so a repeat run without a better score rewrites the same
        // string.
        sharedPreferences.edit().putString("points" + section, points).commit();

        Text finishTxt = new Text(center, 400, resourcesManager.font, ResourcesManager.getInstance().activity.getString(R.string.game_finished_title), new TextOptions(HorizontalAlign.CENTER), resourcesManager.vbom);
        finishTxt.setScale(0.75f);
        this.attachChild(finishTxt);

        Text finishMessageTxt = new Text(center, 220, resourcesManager.font, ResourcesManager.getInstance().activity.getString(R.string.game_finished), new TextOptions(HorizontalAlign.CENTER), resourcesManager.vbom);
        finishMessageTxt.setScale(0.6f);
        this.attachChild(finishMessageTxt);


        // level + 1 restores the 1-based number the buttons expect.
        attachButtons(resourcesManager, gameScene, level + 1);

        // The HUD is removed and chasing stopped, so the camera stays put while the window is
        // placed from its centre.
        camera.setHUD(null);
        camera.setChaseEntity(null);

        Log.e("GameCompleteWindow", camera.getCenterX() + "  " + camera.getCenterY());

        // Placed at the camera centre, offset by 80 on y.
        setPosition(camera.getCenterX(), camera.getCenterY() + 80);

        attachStars(resourcesManager.vbom);
        // Only star1 is registered as a touch area.
        gameScene.registerTouchArea(star1);
        // Attached last, after all children and touch areas are set up.
        gameScene.attachChild(this);
    }
}
