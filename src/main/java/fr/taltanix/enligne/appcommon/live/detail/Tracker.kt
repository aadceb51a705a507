/*
 * Builds a self-contained HTML page that loads an external tracker script and shows one match's
 * pitch widget on a black background. The only inputs are the match id and the script URL, which
 * Kotlin string templates insert. Page callbacks report back through global onSuccess and onError
 * functions.
 */
package fr.taltanix.enligne.appcommon.live.detail

internal class Tracker {
    companion object {
        /**
         * matchId reaches set_match_focus as "m" followed by the id, and url becomes the injected
         * script's src. Because this is a raw Kotlin string, any other "$name" added to the HTML
         * or JS would also be interpolated. The loader exits early if id 'sr-wl' already exists,
         * so it runs once per document. The CSS hides the nav buttons and centres the container
         * vertically.
         */
        fun getContent(matchId: Long, url: String): String = """<!DOCTYPE html>
<html>
<body>
    <style>
        body{
            background-color: black;
        }
        .sr-lmts-nav-buttons{
            display:none!important;
        }
        .lmt-container {
            margin-top: 50vh;
            transform: translateY(-50%);
        }
.sr-widgets-lmts .sr-lmts-pitch{
            max-height:initial!important
        }
    </style>
    <div class="lmt-container"></div>
    <script type="text/javascript">
        SRConfig = {
            on: {
                match_info: () => {
                     onSuccess()
                },
                exception: () => {
                     onError()
                },
                srlive_initialized: function() {
                    SRLive.addWidget({
                         name: 'widgets.lmts',
                         config: {
                         collapse_enabled: false,
                         container: ".lmt-container",
                         pitchCrowd: false,
                         showGoalscorers: false,
                         showHeatmap: false,
                         showLineups: false,
                         showMomentum: false,
                         showMomentum2: false,
                         showPitch: true,
                         showScoreboard: false,
                         showSidebar: false,
                         showTitle: false
                         }
                    });
                    SRLive.event.trigger("set_match_focus", { matchId: "m$matchId" });
                }
            }
        };
    (function(d, s, id){
     var js, h = d.getElementsByTagName(s)[0];
     if (d.getElementById(id)) {return;}
     js = d.createElement(s); js.id = id; js.async = true;
     js.setAttribute("data-autoInit", true);
     js.src = "$url";
     h.parentNode.insertBefore(js, h);
     }(document, 'script', 'sr-wl'));
        </script>
</body>
</html>
"""
    }
}
