#!/bin/sh
# usage: aapt.sh <project dir> <exploded aar dir> <R.java out dir> <resource apk> [extra packages for R ...]
# App res first (wins), then each AAR's res as overlay; an R class is generated for the app package,
# for each package given, and for each AAR's manifest package (what Gradle does for libraries).
set -e
base="$1"; aars="$2"; gen="$3"; apk="$4"; shift 4
extra="$*"
A=""; [ -d "$base/assets" ] && A="$base/assets"
S="-S $base/res"
for d in "$aars"/*/; do
  [ -d "${d}res" ] || continue
  S="$S -S ${d}res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra $pkg"
done
pk=$(echo $extra | tr ' ' ':')
mkdir -p "$gen" "$(dirname "$apk")"
set -x
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/AndroidManifest.xml" $S \
  -I /usr/share/android-framework-res/framework-res.apk ${A:+-A "$A"} -F "$apk" ${pk:+--extra-packages "$pk"}
# the app keeps its own hand-written Manifest.java (its permission names)
find "$gen" -name Manifest.java -delete
