#!/usr/bin/env bash
# Mirrors src/main/java into $TARGET/src-build, less the first-commit sources that build/excluded.txt
# keeps out of the build for now (one "path: reason" a line, paths under src/main/java). kotlinc and
# javac compile the mirror and stubs/.
set -euo pipefail
BASEDIR=${BASEDIR:-$(cd "$(dirname "$0")/.." && pwd)}
TARGET=${TARGET:-$BASEDIR/target}
out=$TARGET/src-build
rm -rf "$out"; mkdir -p "$out"
cp -r "$BASEDIR/src/main/java/." "$out/"
# the hand-kept R$<type>.java are number tables for aapt2 (build/res.sh), not sources
rm -f "$out"/com/zenbemex/sakura/R\$*.java
n=0
while IFS= read -r line; do
  path=${line%%:*}
  case "$path" in ''|'#'*) continue ;; esac
  rm -f "$out/$path"; n=$((n+1))
done < "$BASEDIR/build/excluded.txt"
echo "sources.sh: $(find "$out" -name '*.kt' -o -name '*.java' | wc -l) sources, $n kept out (build/excluded.txt)"
