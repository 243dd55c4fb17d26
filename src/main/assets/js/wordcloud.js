// Word cloud page of WordCloudWebView: varies the word sizes and hands a tapped word to the `server` bridge.
$(function () {
    $('.wordcloud-word').each(function (i) { $(this).css('font-size', (14 + (i * 5) % 12) + 'px'); })
        .on('click', function () { if (window.server) server.selectWord($(this).attr('data-word')); });
});
