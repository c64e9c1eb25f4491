#!/bin/bash
# Build step run by pom.xml in phase initialize, after the AARs are unpacked into target/aar/<name>/.
# 1. copies src/main/java and stubs/ into target/src, leaving out what build/excluded.txt lists
#    (files or folders, relative to the repo root; # starts a comment);
# 2. makes each library's res/ readable by Debian's aapt (v1): <id name=".."/> -> <item type="id" ../>, no android:lStar;
# 3. pins every resource that src/main/res defines to the id that the committed R.java gives it (target/res-public);
# 4. runs aapt once over the app's res and every library res: target/resources.ap_ and R.java of every library package
#    (the app's own R.java is the committed one, so aapt's copy of it is dropped);
# 5. tells Robolectric where the resources and manifest are (com/android/tools/test_config.properties).
set -e
T=target; APP=com.tallanix.gpt.digitalassistant; R_JAVA=src/main/java/com/tallanix/gpt/digitalassistant/R.java
FW=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/src; mkdir -p $T/src
grep -v '^\s*#' build/excluded.txt | sed 's/\s*#.*//; /^\s*$/d' > $T/excluded.lst
for root in src/main/java stubs; do
  [ -d $root ] || continue
  (cd $root && find . -name '*.kt' -o -name '*.java') | sed 's#^\./##' | while read -r f; do
    p=$root/$f; skip=
    while read -r x; do case "$p" in "$x"|"$x"/*) skip=1; break;; esac; done < $T/excluded.lst
    [ -n "$skip" ] || { mkdir -p "$T/src/$(dirname "$f")"; cp "$p" "$T/src/$f"; }
  done
done

rm -rf $T/libres $T/gen-r $T/res-public; mkdir -p $T/libres $T/gen-r $T/res-public/values
for d in $T/aar/*/res; do n=$(basename $(dirname $d)); cp -r $d $T/libres/$n; done
grep -rlE '<id name=' $T/libres | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
grep -rlE 'android:lStar' $T/libres | xargs -r sed -i -E 's#<attr name="android:lStar"\s*/>##g; s#android:lStar="[^"]*"##g'
S=""; for d in $T/libres/*; do S="$S -S $d"; done
pk=$(for m in $T/aar/*/AndroidManifest.xml; do grep -o 'package="[^"]*"' $m | cut -d'"' -f2; done | sort -u | tr '\n' ':' | sed 's/:$//')

# "type name id" of the committed R.java; "type name" of what src/main/res defines (style names as R.java spells them)
awk '/static final class/ {c=$5} /public static (final )?int [A-Za-z_0-9]+ *= *0x/ {n=$0; sub(/.*static (final )?int /,"",n); split(n,a,/ *= */); sub(/;.*/,"",a[2]); print c, a[1], a[2]}' $R_JAVA > $T/r-committed.txt
{ for f in src/main/res/*/*; do d=$(basename $(dirname $f)); case $d in values*) ;; *) n=$(basename $f); echo "${d%%-*} ${n%%.*}";; esac; done
  cat src/main/res/values*/*.xml | tr '\n' ' ' | grep -oE '<(string|color|integer|dimen|bool|array|string-array|integer-array|plurals|style|item type="[a-z]+"|declare-styleable) name="[^"]+"' |
    sed -E 's/<item type="([a-z]+)"/<\1/; s/<(string|integer)-array/<array/' | sed -E 's/^<([a-z-]+) name="(.*)"$/\1 \2/' | grep -v '^declare-styleable'
} | sort -u > $T/r-defined.txt
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk 'FILENAME==ARGV[1] {id[$1" "$2]=$3; next}
       { n=$2; gsub(/\./,"_",n); k=$1" "n; if (!(k in id)) { print "not in R.java: " $0 > "/dev/stderr"; bad=1; next }
         printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, id[k] }
       END { exit bad }' $T/r-committed.txt $T/r-defined.txt
  echo '</resources>'; } > $T/res-public/values/public.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $T/res-public $S \
  -I $FW -J $T/gen-r --extra-packages $pk -F $T/resources.ap_
rm -f $T/gen-r/$(echo $APP | tr . /)/R.java

mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" $APP > $T/test-classes/com/android/tools/test_config.properties
