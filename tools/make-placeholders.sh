#!/usr/bin/env bash
# Makes the app's placeholder binaries: plain art drawn here (one solid shape each, with a word
# where a control has no text), short sine-tone sounds for every pad sound style.json names, and
# a stand-in font. None of it is the original app's art or audio.
# Needs ImageMagick (/usr/bin/convert, not the fake one earlier in PATH), ffmpeg, fonts-dejavu-core.
# Usage: bash tools/make-placeholders.sh   (from anywhere; writes under src/main/res and assets)
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
res=$root/src/main/res
assets=$root/src/main/assets
dr=$res/drawable
IM=/usr/bin/convert
mkdir -p "$dr" "$res/mipmap" "$assets/fonts"

bold=DejaVu-Sans-Bold
png() { "$IM" "$@"; }
out() { echo "-strip" "-define" "png:exclude-chunks=date,time" "PNG32:$1"; }

# card NAME W H FILL STROKE TEXTCOLOR POINTSIZE TEXT : rounded rectangle with a centred word
card() {
  local name=$1 w=$2 h=$3 fill=$4 stroke=$5 tc=$6 pt=$7 text=$8
  local r=$(( h / 6 ))
  png -size ${w}x${h} xc:none \
    -fill "$fill" -stroke "$stroke" -strokewidth 3 \
    -draw "roundrectangle 2,2 $((w-3)),$((h-3)) $r,$r" \
    -stroke none -fill "$tc" -font $bold -pointsize "$pt" -gravity center -annotate +0+0 "$text" \
    $(out "$dr/$name.png")
}

# circle NAME SIZE FILL TEXTCOLOR POINTSIZE TEXT [FONT]
circle() {
  local name=$1 s=$2 fill=$3 tc=$4 pt=$5 text=$6 font=${7:-$bold}
  local c=$(( s / 2 ))
  png -size ${s}x${s} xc:none -fill "$fill" -draw "circle $c,$c $c,2" \
    -fill "$tc" -font "$font" -pointsize "$pt" -gravity center -annotate +0+0 "$text" \
    $(out "$dr/$name.png")
}

# Launcher: yellow rounded square with a note.
png -size 96x96 xc:none -fill '#F7E21B' -draw "roundrectangle 4,4 91,91 18,18" \
  -fill '#15161C' -font DejaVu-Sans -pointsize 56 -gravity center -annotate +0-6 "♪" \
  -font $bold -pointsize 16 -annotate +0+32 "IMM" $(out "$res/mipmap/ic_launcher.png")

# Pads: dark and quiet when off, bright green when playing.
card pad_off 160 96 '#2B3A55' '#4A5A7A' '#8FA0C0' 22 "OFF"
card pad_on  160 96 '#2EE86A' '#C8FFD8' '#0B3018' 26 "ON"

# Transport buttons (images without text of their own, so they carry the word).
card play_btn      128 64 '#1F7A3A' '#3FBF6A' '#FFFFFF' 24 "PLAY"
card pause_btn     128 64 '#E0A000' '#FFD050' '#15161C' 24 "PAUSE"
card record_btn    128 64 '#5A1A1A' '#A03030' '#FF7070' 24 "REC"
card record_btn_on 128 64 '#FF2A2A' '#FFB0B0' '#FFFFFF' 24 "STOP"

# Instrument button backgrounds: yellow frame when its panel is open.
card instrument_back_on  96 48 '#5A4A10' '#F7E21B' '#5A4A10' 1 " "
card instrument_back_off 96 48 '#2A2D38' '#444A5C' '#2A2D38' 1 " "

# Instrument icons: the word in yellow (chosen/open) or white on a dark translucent shape.
for ins in drums bass synth keys; do
  word=$(echo "$ins" | tr a-z A-Z)
  card ${ins}_a_yellow 160 64 '#80000000' '#00000000' '#F7E21B' 28 "$word"
  card ${ins}_a_white  160 64 '#80000000' '#00000000' '#FFFFFF' 28 "$word"
done

# Style covers: the style's name on a coloured card (2:1 like the picker's items).
card hiphop_cover  192 96 '#C2410C' '#F08040' '#FFFFFF' 28 "Hip Hop"
card house_cover   192 96 '#2563EB' '#70A0FF' '#FFFFFF' 28 "House"
card dubstep_cover 192 96 '#7C3AED' '#B090FF' '#FFFFFF' 28 "Dubstep"

# Effect buttons: dark blue when off, bright cyan when held.
i=0
for fx in FLANGER FILTER REVERB ROLL EQ; do
  card fx_$i    128 96 '#2B3350' '#5C6A99' '#FFFFFF' 20 "$fx"
  card fx_${i}_on 128 96 '#29D0FF' '#D0F6FF' '#0A2030' 20 "$fx"
  i=$((i+1))
done

# Playlist row button.
circle playlist_play_btn 96 '#1F9A4A' '#FFFFFF' 20 "PLAY"
circle playlist_stop_btn 96 '#D02A2A' '#FFFFFF' 20 "STOP"

# Volume slider and meter.
card volume_view_back      48 128 '#1E2028' '#1E2028' '#1E2028' 1 " "
card volume_wave_view_back 48 128 '#101218' '#101218' '#101218' 1 " "
card volume_point          58 36  '#F2F2F2' '#9A9A9A' '#F2F2F2' 1 " "
# The meter fill (decoded as a bitmap): green at the bottom, yellow, red at the top.
png -size 48x64 gradient:'#FF3030'-'#F7E21B' -size 48x64 gradient:'#F7E21B'-'#30E060' -append \
  $(out "$dr/volume_wave.png")

# Store icons, named after the SKUs.
card styles_1   96 96 '#C2410C' '#F08040' '#FFFFFF' 18 "STYLES
1"
card effects    96 96 '#0E7FA8' '#29D0FF' '#FFFFFF' 30 "FX"
card styles_2   96 96 '#7C3AED' '#B090FF' '#FFFFFF' 18 "STYLES
2"
card styles_3   96 96 '#0F8A7A' '#40D0B8' '#FFFFFF' 18 "STYLES
3"
card all_no_ads 96 96 '#D4A000' '#FFE060' '#15161C' 16 "ALL +
NO ADS"

# Lock: a padlock (shackle and body).
png -size 48x48 xc:none -fill none -stroke '#FFC107' -strokewidth 5 -draw "arc 13,5 35,29 180,360" \
  -draw "line 13,17 13,23" -draw "line 35,17 35,23" \
  -stroke '#7A5A00' -strokewidth 1 -fill '#FFC107' -draw "roundrectangle 7,21 41,44 4,4" \
  -stroke none -fill '#5A4000' -draw "circle 24,30 24,27" -draw "rectangle 23,30 25,38" \
  $(out "$dr/lock.png")

card no_internet 256 128 '#3A3F52' '#D04040' '#FFFFFF' 26 "NO INTERNET"
card sale        96 48  '#E02020' '#FF9090' '#FFFFFF' 22 "SALE"
circle check     64 '#22B04A' '#FFFFFF' 40 "✓" DejaVu-Sans

# Sounds: one short AAC tone per sounds/<style key>/<type+1>/<instrument>/c.1.m4a.
declare -A base=([drums]=110 [bass]=82 [synth]=440 [keys]=523)
for key in hiphop house dubstep; do
  for t in 1 2; do
    for ins in drums bass synth keys; do
      d=$assets/sounds/$key/$t/$ins
      mkdir -p "$d"
      f=$(( base[$ins] * (t == 2 ? 3 : 2) / 2 ))
      ffmpeg -nostdin -loglevel error -y -f lavfi -i "sine=frequency=$f:duration=1" \
        -ac 1 -ar 22050 -c:a aac -b:a 24k -map_metadata -1 -fflags +bitexact -flags:a +bitexact \
        "$d/c.1.m4a"
    done
  done
done

# Font: a stand-in copy under the name the code opens.
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$assets/fonts/Roboto-Regular.ttf"
echo "placeholders written under $res and $assets"
