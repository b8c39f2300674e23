/*
 * Keeps one shared instance that holds the engine, activity, camera, vertex buffer manager and API
 * client. It also holds a font, a sound, the game's button and star textures, and a few flags the
 * scenes read and write. prepareManager fills the engine fields and builds the font and sound,
 * while loadGameTextures and unloadGameTextures create and drop the textures as a group. All
 * fields are public and mutable, and nothing stops a caller from reading them before they are set.
 */
package com.dalnera.manager;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Singleton holding the engine objects, the shared resources and the game state the scenes
 * share. prepareManager must run before use.
 */
public class ResourcesManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null; its fields stay
     * empty until prepareManager runs.
     */
    private static final ResourcesManager INSTANCE = new ResourcesManager();

    public Engine engine;
    public Activity activity;
    public Camera camera;
    public VertexBufferObjectManager vbom;
    public GoogleApiClient mGoogleApiClient;

    /**
     * Defaults of 800 by 480; the fields are public, so any caller can change them for every scene
     * at once.
     */
    public float dialogrectwidth = 800;
    public float dialogrectheight = 480;

    public Font font;
    public Sound bubble_sound;

    // Game textures, loaded by loadGameTextures and nulled by unloadGameTextures.
    public ITextureRegion restart_button_region;
    public ITextureRegion selectlevel_button_region;
    public ITextureRegion arrow150_button_region;
    public ITextureRegion achievements_button_region;
    public ITextureRegion leaderboards_button_region;
    public ITiledTextureRegion complete_stars_region;

    /**
     * Flags and numbers that outlive any one scene, since this one instance is never replaced.
     */
    public boolean checkpointReached = false;
    public int setLevelSelectWorld = 0;
    public boolean isThirdPartyStoreVersion = false;
    public boolean gameFinishedInApp = false;

    public static ResourcesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call overwrites every field and builds a new font and sound, dropping the ones an
     * earlier call made.
     */
    public static void prepareManager(Engine engine, Activity activity, Camera camera, VertexBufferObjectManager vbom, GoogleApiClient googleApiClient) {
        getInstance().engine = engine;
        getInstance().activity = activity;
        getInstance().camera = camera;
        getInstance().vbom = vbom;
        getInstance().mGoogleApiClient = googleApiClient;
        getInstance().font = new Font();
        getInstance().bubble_sound = new Sound();
    }

    public void loadGameTextures() {
        restart_button_region = new TextureRegion();
        selectlevel_button_region = new TextureRegion();
        arrow150_button_region = new TextureRegion();
        achievements_button_region = new TextureRegion();
        leaderboards_button_region = new TextureRegion();
        complete_stars_region = new TiledTextureRegion();
    }

    /**
     * After this the regions read as null until loadGameTextures runs again.
     */
    public void unloadGameTextures() {
        restart_button_region = null;
        selectlevel_button_region = null;
        arrow150_button_region = null;
        achievements_button_region = null;
        leaderboards_button_region = null;
        complete_stars_region = null;
    }
}
