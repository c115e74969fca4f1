#!/bin/bash
# Run by the build (maven-antrun-plugin) in target/: puts the classes of each AAR on the class path
# (the test-only ones into test-classes), then makes R and the resource apk with aapt.
set -e
unpack() { for a in aar/$1/*.aar; do
  d=aarx/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $2 -x 'META-INF/*'; done
  [ ! -d $d/res ] || res="$res -S $d/res"
  pk="$pk:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done; }
res=; pk=; unpack test test-classes; res=; pk=; unpack main classes
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages ${pk#:} -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
