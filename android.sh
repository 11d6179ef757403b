#!/bin/bash
set -e
L=target/libs C=target/classes F=/usr/share/android-framework-res/framework-res.apk S= P=
[ -f $F ] || { apt-get update -qq; apt-get install -y -qq aapt android-framework-res; }
mkdir -p $L target/r $C
while IFS=: read g a v t; do
  f=~/.m2/repository/${g//.//}/$a/$v/$a-$v.$t
  [ -f $f ] || mvn -q dependency:get -Dartifact=$g:$a:$v:$t -Dtransitive=false
  [ $t = jar ] && unzip -qo $f -d $C && continue
  unzip -qo $f -d $L/$a
  unzip -qo $L/$a/classes.jar -d $C
  [ -d $L/$a/res ] && S="$S -S $L/$a/res" && P=$P:$(grep -o 'package="[^"]*' $L/$a/AndroidManifest.xml | cut -d'"' -f2)
done < android.lock
rm -rf $L/*/res/*-v3[1-9]
perl -i -pe 'BEGIN { for (`cat '$L'/*/res/values/values.xml`) { $m{$1} = $2 if /<macro name="(\w+)">(.*)<\/macro>/ } }
  s/\@macro\/(\w+)/$m{$1}/g; $_ = "" if /<macro /; s/<id name=/<item type="id" name=/g; s/ android:lStar="[^"]*"//g;
  s/"android:lStar"\/>/"android_lStar" format="float"\/>/; s/<attr format="[^"]*" (name="android:)/<attr $1/g;
  s/"\@id\//"\@+id\//g; s/<dimen (name="m3_fab_corner_size">.*)<\/dimen>/<item type="dimen" format="fraction" $1<\/item>/' $(find $L/*/res -name '*.xml')
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I $F -J target/r -F target/app.ap_ --extra-packages ${P#:}
javac -nowarn -d $C $(find target/r -name '*.java')
