#!/usr/bin/env bash
# Run by Maven in generate-sources: explodes the AARs that copy-dependencies put in target/aars,
# puts their classes on the class paths and makes R (target/r) and target/resources.apk with aapt.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes" "$t/test-classes"
S=(); P=""
for a in "$t"/aars/*/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  out="$t/classes"; [ "$(basename "$(dirname "$a")")" = test ] && out="$t/test-classes"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P="$P$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets \
  -S src/main/res "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/r" -F "$t/resources.apk" --extra-packages "${P%:}"
