#!/bin/bash
# Links the sources that the pom's build.sources names (folders taken whole, or files; "!path" leaves one
# out) into one folder that Kotlin and javac compile: select-sources.sh <project-dir> <out-dir> <list>
set -euo pipefail
PROJECT=$1 OUT=$2 LIST=$3
rm -rf "$OUT"; mkdir -p "$OUT"
link() { # <path relative to the project>: the file keeps its package folder under OUT
  local rel=$1 dest
  case "$rel" in
    src/main/java/*) dest=${rel#src/main/java/} ;;
    src/test/java/*) dest=${rel#src/test/java/} ;;
    stubs/*|stubs) dest=${rel#stubs}; dest=${dest#/} ;;
    *) echo "select-sources.sh: $rel is not under src/main/java, src/test/java or stubs" >&2; exit 1 ;;
  esac
  echo "$dest"
}
for entry in $LIST; do
  case "$entry" in \!*) continue ;; esac
  [ -e "$PROJECT/$entry" ] || { echo "select-sources.sh: no $entry" >&2; exit 1; }
  while IFS= read -r -d '' f; do
    rel=${f#"$PROJECT"/}
    d=$(link "$rel"); mkdir -p "$OUT/$(dirname "$d")"; ln -sf "$f" "$OUT/$d"
  done < <(find "$PROJECT/$entry" -type f \( -name '*.kt' -o -name '*.java' \) -print0)
done
for entry in $LIST; do
  case "$entry" in \!*) rel=${entry#!}; rm -rf "${OUT:?}/$(link "$rel")" ;; esac
done
echo "select-sources.sh: $(find "$OUT" -type l | wc -l) source files"
