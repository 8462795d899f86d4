#!/bin/bash
# Run by Maven: AARs, resources, R and the sources to compile
set -e
mvn -B -q dependency:copy-dependencies -DincludeTypes=aar
t=target S="-S src/main/res" P=
rm -rf $t/{classes,res,gen,b}
mkdir -p $t/{classes,gen,res}
cp -r src/main/java $t/b && cp -r stubs/. $t/b
for f in $t/dependency/*.aar; do
  d=$t/res/$(basename $f .aar)
  unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ -d $d/res ] && S="$S -S $d/res"
done
# what API 29's aapt rejects; the time picker (ConstraintLayout) is left out
rm -rf $t/res/*/res/*-v3[0-9]* $t/res/*/res/layout*/material_{radial,time,clock,textinput_time}*
cat > $t/sed <<'R'
/<macro \|<item.*@macro\//d
s/"@macro\/[^"]*"/"#888"/
s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/
s/<attr format="[^"]*" \(name="android:\)/<attr \1/
s/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/
s/"@id\//"@+id\//g
s/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/
R
find $t/res/*/res -name '*.xml' | xargs sed -i -f $t/sed
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  $S -F $t/r.ap_ -J $t/gen --extra-packages ${P#:}
for l in src/main/res/layout/fragment_*.xml; do
  c=$(basename $l .xml | sed -E 's/(^|_)(.)/\U\2/g')Binding
  { echo "package databinding
class $c(root: android.view.View) {"
    sed -En 's/.*<([A-Za-z._]+) [^>]*android:id="@\+id\/(\w+)".*/\1 \2/p' $l | while read v i; do
      [[ $v = *.* ]] || v=android.widget.$v
      echo "    val $i: $v = root.findViewById(com.mylaps.eventapp.generalimilanomarathon.R.id.$i)!!"
    done
    echo "    companion object { fun bind(view: android.view.View) = $c(view) }
}"; } > $t/b/$c.kt
done
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
