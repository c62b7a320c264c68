/*
 * Modal message popup: a full-screen transparent cover, a panel with the given text, and an OK
 * graphic. Taps on the OK graphic are detected by a separate invisible hit area. onTouchEvent
 * passes scaled touch-up points to that hit area. update turns a hit into isOkButtonClicked, plays
 * the button sound and disables further touches. destroy frees the four drawn components before
 * unloading the texture bundle.
 */
package com.peldedex.smashit.screens;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.screen.GraphicButton;
import com.peldedex.smashit.component.screen.InvisibleButton;
import com.peldedex.smashit.component.screen.MessageText;

public class MessagePopupScreen extends Window {

    private static final String TAG = "MessagePopupScreen";

    private GL2GameSurfaceRenderer renderer;
    private Background trBackground;
    private Background background;
    private MessageText msText;

    private GraphicButton okButton;
    private InvisibleButton okButtonMC;

    public boolean isOkButtonClicked = false;
    public boolean enabled = false;



    public MessagePopupScreen(GL2GameSurfaceRenderer renderer , String message) {

        super();

        this.renderer = renderer;

        loadTexture();


        // The cover spans the whole game screen and is drawn first in draw, underneath the panel,
        // text and button.
        this.trBackground =  new Background(renderer,
                new PointF(0 , 0),
                "img/common/transparent_cover.png",
                new PointF( 1024 , 1024),
                new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT) );


        // The panel is drawn at 450 by 230 from a 512 by 256 source, starting at (42, 350). The
        // text starts at (67, 350), 25 in from the panel's left edge.
        this.background = new Background(renderer,
                new PointF(42  , 350  ) ,
                "img/message_popup/message_popup_bg.png" ,
                new PointF(512 , 256),
                new PointF(450 , 230));

        this.msText =    new MessageText(renderer , 67 , 350 ,  message );


        this.okButton = new GraphicButton( renderer,
                new PointF(388, 545),
                "img/common/yes_button.png",
                new PointF(128, 128),
                new PointF(85, 85));


        // Only this 100 by 100 area receives touches. It shares the top-left point (388, 545) with
        // the 85 by 85 graphic, so it reaches 15 further right and down.
        this.okButtonMC = new InvisibleButton(new PointF(388 , 545 ) , new PointF(100, 100 ));

        enabled = true;


    }





    private void loadTexture() {

        BunchTextureLoader.loadTextures( BunchTextureLoader.MESSAGE_POPUP_TEXTURES_PATH);

    }

    public void refreshTexture() {

        loadTexture();

        trBackground.refreshTexture();
        background.refreshTexture();
        msText.refreshTexture();
        okButton.refreshTexture();


    }


    public void update(float deltaTime) {

        // Cleared on every update, so isOkButtonClicked is true only for the update that follows
        // the tap.
        isOkButtonClicked = false;

        if(okButtonMC.getIsTouched()){
            isOkButtonClicked = true;
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
            enabled = false;
            okButtonMC.update();//Set isTouched=false
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1);
        trBackground.draw(renderer);
        background.draw(renderer);
        msText.draw(renderer);
        okButton.draw(renderer);


    }

    public void onTouchEvent(MotionEvent event) {

        if(enabled) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                PointF scaledTouchLocation = renderer.getScaledTouchLocation(event.getX(), event.getY());

                okButtonMC.onTouch(scaledTouchLocation);

            }
        }

    }

    public void destroy() {

        trBackground.destroy();
        background.destroy();
        okButton.destroy();
        msText.destroy();



        //Unload ONLY assets used in this screen
        BunchTextureLoader.unloadTextures( BunchTextureLoader.MESSAGE_POPUP_TEXTURES_PATH);

    }

}
