/*
 * Maps a download state code to a button update and reports whether this handler dealt with the
 * state.
 */
package com.dalneno.videopaper.widget;

class ButtonStateHandler implements DownloadRectangleVideoStateButton.StateHandler
{
    final DownloadRectangleVideoStateButton button;

    ButtonStateHandler(DownloadRectangleVideoStateButton button)
    {
        this.button = button;
    }

    @Override
    public boolean handleState(String videoId, String url, int curState)
    {
        boolean downloadSuccess = true;
        // States 8 and 7 return false; 3 returns true without touching the button; -5 switches the
        // button to state 7 and returns true; any other code returns false.
        if( curState != 8 && curState != 7)
        {
            if( curState == 3)
            {
                return downloadSuccess;
            }
            if( curState == -5)
            {
                button.updateState(7);
                return downloadSuccess;
            }
            if( curState == 7)
            {
                button.updateState(7);
                return downloadSuccess;
            }
        }
        return false;
    }
}
